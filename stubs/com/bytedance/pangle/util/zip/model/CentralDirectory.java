/* Stand-in for the absent plugin runtime's ZIP central directory. */
package com.bytedance.pangle.util.zip.model;

import java.util.List;

public class CentralDirectory {
    public List<CentralDirectoryEntry> entries;
}
