package org.apache.commons.net.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Vector;

/**
 * Parses Unix "ls -l" style lines into FTPFile objects.
 */
public final class DefaultFTPFileListParser implements FTPFileListParser {
    /**
     * Reads chars[start, end) as unsigned decimal from right to left, e.g. "402" gives 2*1 + 0*10
     * + 4*100 = 402. An empty range gives 0, and overflow wraps silently.
     */
    private int __charArrayToInt(char[] chars, int start, int end) {
        int multiplier = 1;
        int value = 0;
        int current = end;
        while (true) {
            int index = current - 1;
            if (current <= start) {
                return value;
            }
            value += (chars[index] - 48) * multiplier;
            multiplier *= 10;
            current = index;
        }
    }

    /**
     * This is the long version, used for sizes above the int range.
     */
    private long __charArrayToLong(char[] chars, int start, int end) {
        long value = 0;
        long multiplier = 1;
        int current = end;
        while (true) {
            int index = current - 1;
            if (current <= start) {
                return value;
            }
            value += ((long) (chars[index] - 48)) * multiplier;
            multiplier *= 10;
            current = index;
        }
    }

    /**
     * The skip helpers return the first index that does not match, or chars.length at the end.
     */
    private int __skipWhitespace(char[] chars, int pos) {
        while (pos < chars.length) {
            if (!Character.isWhitespace(chars[pos])) {
                break;
            }
            pos++;
        }
        return pos;
    }

    private int __skipDigits(char[] chars, int pos) {
        while (pos < chars.length) {
            if (!Character.isDigit(chars[pos])) {
                break;
            }
            pos++;
        }
        return pos;
    }

    private int __skipNonWhitespace(char[] chars, int pos) {
        while (pos < chars.length) {
            if (Character.isWhitespace(chars[pos])) {
                break;
            }
            pos++;
        }
        return pos;
    }

    /**
     * Lowercases in place so the month switch can test lowercase letters. The raw listing keeps
     * the original case.
     */
    private int __skipNonWhitespaceToLower(char[] chars, int pos) {
        while (pos < chars.length) {
            if (Character.isWhitespace(chars[pos])) {
                break;
            }
            chars[pos] = Character.toLowerCase(chars[pos]);
            pos++;
        }
        return pos;
    }

    /**
     * Returns null when the line is too short, including an empty line, because the index
     * exceptions are caught.
     */
    public FTPFile parseFTPEntry(String entry) {
        try {
            char[] chars = entry.toCharArray();
            FTPFile file = new FTPFile();
            file.setRawListing(entry);
            // 'b' and 'c' are block and character devices.
            boolean isDevice = chars[0] == 'b' || chars[0] == 'c';
            // Any first character other than 'd' or 'l' gives type 0.
            int type = 0;
            switch (chars[0]) {
                case 'd':
                    type = 1;
                    break;
                case 'l':
                    type = 2;
                    break;
            }
            file.setType(type);
            int pos = 1;
            int access = 0;
            // Nine flags follow the type character, in three groups of three. Any character but
            // '-' counts as set, so 's' and 't' are set too.
            while (access < 3) {
                file.setPermission(access, 0, chars[pos] != '-');
                pos++;
                file.setPermission(access, 1, chars[pos] != '-');
                pos++;
                file.setPermission(access, 2, chars[pos] != '-');
                pos++;
                access++;
            }
            int start = __skipWhitespace(chars, pos);
            int end = __skipDigits(chars, start);
            file.setHardLinkCount(__charArrayToInt(chars, start, end));
            start = __skipWhitespace(chars, end);
            end = __skipNonWhitespace(chars, start);
            file.setUser(new String(chars, start, end - start));
            start = __skipWhitespace(chars, end);
            end = __skipNonWhitespace(chars, start);
            file.setGroup(new String(chars, start, end - start));
            if (isDevice) {
                // device entries list two device numbers instead of a size
                end = __skipNonWhitespace(chars, __skipWhitespace(chars, __skipNonWhitespace(chars, __skipWhitespace(chars, end))));
            } else {
                start = __skipWhitespace(chars, end);
                end = __skipDigits(chars, start);
                file.setSize(__charArrayToLong(chars, start, end));
            }
            start = __skipWhitespace(chars, end);
            end = __skipNonWhitespaceToLower(chars, start);
            int month;
            // Months are 0-based. The last or second letter decides clashes: "apr" is 3 and "aug"
            // is 7; "jul" is 6, "jan" is 0 and "jun" is 5; "may" is 4 and "mar" is 2. An unknown
            // first letter gives 0.
            switch (chars[start]) {
                case 'a':
                    if (chars[end - 1] != 'r') {
                        month = 7;
                        break;
                    }
                    month = 3;
                    break;
                case 'd':
                    month = 11;
                    break;
                case 'f':
                    month = 1;
                    break;
                case 'j':
                    if (chars[end - 1] == 'l') {
                        month = 6;
                        break;
                    } else if (chars[start + 1] == 'a') {
                        month = 0;
                        break;
                    } else {
                        month = 5;
                        break;
                    }
                case 'm':
                    if (chars[end - 1] == 'y') {
                        month = 4;
                        break;
                    } else {
                        month = 2;
                        break;
                    }
                case 'n':
                    month = 10;
                    break;
                case 'o':
                    month = 9;
                    break;
                case 's':
                    month = 8;
                    break;
                default:
                    month = 0;
                    break;
            }
            start = __skipWhitespace(chars, end);
            end = __skipDigits(chars, start);
            int day = __charArrayToInt(chars, start, end);
            start = __skipWhitespace(chars, end);
            end = __skipDigits(chars, start);
            Calendar instance = Calendar.getInstance();
            // If set throws, the timestamp keeps the fields set up to that point.
            try {
                int year;
                int hour;
                int minute;
                // A colon means "HH:MM" with no year.
                if (chars[end] == ':') {
                    // a time instead of a year: the entry is from last year if its month is still ahead
                    year = instance.get(1);
                    // Example: in February (month 1), "Nov 3 10:15" has month 10 > 1, so it is
                    // dated last year.
                    if (instance.get(2) < month) {
                        year--;
                    }
                    hour = __charArrayToInt(chars, start, end);
                    int minuteStart = end + 1;
                    end = __skipDigits(chars, minuteStart);
                    minute = __charArrayToInt(chars, minuteStart, end);
                } else {
                    year = __charArrayToInt(chars, start, end);
                    hour = -1;
                    minute = -1;
                }
                // This clears seconds and milliseconds. Entries with a year get midnight.
                instance.clear();
                instance.set(1, year);
                instance.set(2, month);
                instance.set(5, day);
                if (hour != -1) {
                    // Field 10 is the 12-hour HOUR. After clear(), AM_PM is AM, and the lenient
                    // calendar carries 14 into 2 PM.
                    instance.set(10, hour);
                    instance.set(12, minute);
                }
            } catch (IllegalArgumentException e) {
            }
            file.setTimestamp(instance);
            // The name starts one character after the time or year, so any extra separator spaces
            // become part of the name.
            start = end + 1;
            end = __skipNonWhitespace(chars, start);
            if (end >= chars.length) {
                file.setName(new String(chars, start, end - start));
            } else {
                // When whitespace remains, the whole rest of the line, spaces included, is the
                // name.
                String name = new String(chars, start, chars.length - start);
                if (type == 2) {
                    // The split is at the first " -> ", e.g. "a -> b" gives name "a" and link "b".
                    int arrowIndex = name.indexOf(" -> ");
                    if (arrowIndex == -1) {
                        file.setName(name);
                    } else {
                        file.setName(name.substring(0, arrowIndex));
                        file.setLink(name.substring(arrowIndex + 4));
                    }
                } else {
                    file.setName(name);
                }
            }
            return file;
        } catch (ArrayIndexOutOfBoundsException e2) {
            return null;
        } catch (StringIndexOutOfBoundsException e3) {
            return null;
        }
    }

    @Override
    public FTPFile[] parseFileList(InputStream inputStream) throws IOException {
        return parseFileList(inputStream, null);
    }

    @Override
    public FTPFile[] parseFileList(InputStream inputStream, String encoding) throws IOException {
        Vector vector;
        // Without an encoding the platform default charset is used.
        BufferedReader bufferedReader = new BufferedReader(encoding == null ? new InputStreamReader(inputStream) : new InputStreamReader(inputStream, encoding));
        String line = bufferedReader.readLine();
        if (line != null) {
            vector = new Vector();
            if (line.toLowerCase().startsWith("total")) {
                line = bufferedReader.readLine();
            } else {
                FTPFile parsedEntry = parseFTPEntry(line);
                if (parsedEntry != null) {
                    vector.addElement(parsedEntry);
                }
                line = bufferedReader.readLine();
            }
            while (line != null) {
                if (line.length() == 0) {
                    vector = null;
                    break;
                }
                FTPFile parsedEntry = parseFTPEntry(line);
                if (parsedEntry == null) {
                    vector = null;
                    break;
                }
                vector.addElement(parsedEntry);
                line = bufferedReader.readLine();
            }
        } else {
            vector = null;
        }
        // read the rest of the listing before closing
        if (line != null) {
            while (bufferedReader.readLine() != null) {
            }
        }
        bufferedReader.close();
        if (vector == null) {
            return null;
        }
        // A listing holding only a "total" line yields an empty array, not null.
        FTPFile[] files = new FTPFile[vector.size()];
        if (files.length > 0) {
            vector.copyInto(files);
        }
        return files;
    }
}
