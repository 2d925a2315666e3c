/*
 * Turns a millisecond count into text showing its two largest time units, zero-padded. It also
 * turns a byte count into a one-decimal size with an SI or binary prefix. Both are pure static
 * functions with no shared state.
 */
package com.lorvara.screenrecord.videoeditor.share;

public class Formats
{
    /**
     * Splits n into days, hours, minutes and seconds by repeated division and subtraction. It
     * stops after the first nonzero unit and the unit below it, which is shown as 00 when zero.
     * For example, 3,600,000 gives "01h 00m", 61,000 gives "01m 01s" and 1,500 gives "01s".
     */
    public static String formatDuration(final long n) {
        final StringBuffer sb = new StringBuffer();
        boolean b = false;
        boolean b2 = false;
        String string;
        // Anything under one second, including negative input, is reported as "0s".
        if (n >= 1000L) {
            final long n2 = n / 86400000L;
            long n3 = n;
            if (n2 > 0L) {
                n3 = n - 86400000L * n2;
                Object o;
                // Values of ten or more are written as they are, so 100 days shows as "100d".
                if (n2 >= 10L) {
                    o = n2;
                }
                else {
                    o = "0" + n2;
                }
                sb.append(o).append("d ");
                b = true;
            }
            final long n4 = n3 / 3600000L;
            long n5;
            if (n4 > 0L) {
                b2 = true;
                n5 = n3 - 3600000L * n4;
                Object o2;
                if (n4 >= 10L) {
                    o2 = n4;
                }
                else {
                    o2 = "0" + n4;
                }
                sb.append(o2).append("h ");
            }
            else {
                n5 = n3;
            }
            // When there are days, the result ends at hours and minutes and seconds are dropped.
            if (b) {
                final StringBuilder append = new StringBuilder().append(sb.toString());
                String s;
                if (n4 > 0L) {
                    s = "";
                }
                else {
                    s = "00h";
                }
                string = append.append(s).toString();
            }
            else {
                final long n6 = n5 / 60000L;
                long n7;
                if (n6 > 0L) {
                    n7 = n5 - 60000L * n6;
                    Object o3;
                    if (n6 >= 10L) {
                        o3 = n6;
                    }
                    else {
                        o3 = "0" + n6;
                    }
                    sb.append(o3).append("m ");
                }
                else {
                    n7 = n5;
                }
                if (b2) {
                    final StringBuilder append2 = new StringBuilder().append(sb.toString());
                    String s2;
                    if (n6 > 0L) {
                        s2 = "";
                    }
                    else {
                        s2 = "00m";
                    }
                    string = append2.append(s2).toString();
                }
                else {
                    // Reached only with neither days nor hours. A zero second count after nonzero
                    // minutes becomes "00s", as in 60,000 giving "01m 00s".
                    final long n8 = n7 / 1000L;
                    if (n8 > 0L) {
                        if (n8 < 10L) {
                            sb.append("0").append(n8).append("s");
                        }
                        else if (n8 >= 10L) {
                            sb.append(n8).append("s");
                        }
                    }
                    string = sb.toString() + ((n8 > 0L) ? "" : "00s");
                }
            }
        }
        else {
            string = "0s";
        }
        return string;
    }
    
    /**
     * Picks the prefix from the integer part of the logarithm in the chosen base. For example,
     * 1536 in binary gives exponent 1 and "1.5 KiB", and 1,500,000 in decimal gives exponent 2 and
     * "1.5 MB". The six prefix letters cover every positive long. String.format uses the default
     * locale, so the decimal mark can be a comma.
     */
    public static String formatSize(final long bytes, final boolean binary) {
        final int unit = binary ? 1024 : 1000;
        String s;
        if (bytes < unit) {
            s = bytes + " B";
        }
        else {
            final int exponent = (int)(Math.log(bytes) / Math.log(unit));
            s = String.format("%.1f %sB", bytes / Math.pow(unit, exponent), (binary ? "KMGTPE" : "kMGTPE").charAt(exponent - 1) + (binary ? "i" : ""));
        }
        return s;
    }
}
