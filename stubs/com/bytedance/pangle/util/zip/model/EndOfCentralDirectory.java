/* Stand-in for the absent plugin runtime's ZIP end-of-central-directory record. */
package com.bytedance.pangle.util.zip.model;

public class EndOfCentralDirectory {
    public int totalEntries;
    public long centralDirectoryOffset;
}
