/*
 * Feeds DefaultFTPFileListParser a Unix long-format listing holding a file, a directory and a
 * symbolic link, and checks each entry's name, type, size and link target.
 */
package org.apache.commons.net.ftp;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class DefaultFTPFileListParserTest {

    @Test
    public void parsesUnixListingOfFileDirectoryAndLink() throws Exception {
        String listing = "total 12\r\n"
                + "-rw-r--r--   1 game     staff        1234 Jan 15 10:30 patch.zip\r\n"
                + "drwxr-xr-x   2 game     staff        4096 Feb  3  2024 assets\r\n"
                + "lrwxrwxrwx   1 game     staff          11 Mar  9 08:05 latest -> patch.zip\r\n";
        FTPFile[] files = new DefaultFTPFileListParser()
                .parseFileList(new ByteArrayInputStream(listing.getBytes("ISO-8859-1")));

        // The leading total line yields no entry, so three listing lines give three files in the
        // order listed.
        assertEquals(3, files.length);
        assertEquals("patch.zip", files[0].getName());
        assertEquals(FTPFile.FILE_TYPE, files[0].getType());
        assertEquals(1234L, files[0].getSize());
        assertEquals("assets", files[1].getName());
        assertEquals(FTPFile.DIRECTORY_TYPE, files[1].getType());
        assertEquals("latest", files[2].getName());
        assertEquals(FTPFile.SYMBOLIC_LINK_TYPE, files[2].getType());
        // For a link, the name is the part before the arrow and getLink the part after it.
        assertEquals("patch.zip", files[2].getLink());
    }
}
