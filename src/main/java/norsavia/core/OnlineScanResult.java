/*
 * Public holder of five BitSets, each starting empty, and two int fields starting at zero, all set
 * by callers.
 */
package norsavia.core;

import java.util.BitSet;

/**
 * Online scan result of a Wi-Fi network.
 */
public final class OnlineScanResult {
    public final BitSet 難經本義 = new BitSet();
    public final BitSet 僅輸入原文 = new BitSet();
    public final BitSet 難經本義卷上 = new BitSet();
    public final BitSet 一難 = new BitSet();
    public final BitSet 論寸口脈與經經脈榮衛度數 = new BitSet();
    public int 二難;
    public int 論尺寸為脈之大要會;
}
