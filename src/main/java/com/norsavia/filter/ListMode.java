package com.norsavia.filter;

public enum ListMode {
    /// Black list
    BlackList,
    /// White list
    WhiteList,
    /// Black and white lists
    BothLists
}
