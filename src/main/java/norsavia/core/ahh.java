package norsavia.core;

/**
 * What a Wi-Fi check found, as the statistics packet reads it.
 */
public interface ahh {
    /**
     * Returns the online scan result, or null when there is none.
     */
    ahj 二難();

    /**
     * Returns the device code.
     */
    int 論尺寸為脈之大要會();

    boolean 論太過不及等反常脈象();
}
