package com.priromex.diamondscan.diamondscanhandheld.Utilities;

/**
 * Turns what a scanner or a clerk enters into the form upc.upcno holds:
 * a 12 digit UPC-A with its check digit.
 * Input that is not a UPC (a description, a reorder number) comes back trimmed.
 */
public class UpcConverter {

    public static String convert(String input) {
        String upc = input.trim();
        if (!upc.matches("\\d+"))
            return upc;
        if (upc.length() == 8 && (upc.charAt(0) == '0' || upc.charAt(0) == '1'))
            return expandUpcE(upc);
        if (upc.length() == 13 && upc.charAt(0) == '0')
            return upc.substring(1);
        if (upc.length() == 11)
            return upc + checkDigit(upc);
        return upc;
    }

    /**
     * UPC-E (number system, six digits, check digit) to UPC-A
     */
    private static String expandUpcE(String upcE) {
        String d = upcE.substring(1, 7);
        char last = d.charAt(5);
        String body;
        if (last <= '2')
            body = d.substring(0, 2) + last + "0000" + d.substring(2, 5);
        else if (last == '3')
            body = d.substring(0, 3) + "00000" + d.substring(3, 5);
        else if (last == '4')
            body = d.substring(0, 4) + "00000" + d.charAt(4);
        else
            body = d.substring(0, 5) + "0000" + last;
        return upcE.charAt(0) + body + upcE.charAt(7);
    }

    private static int checkDigit(String upc11) {
        int sum = 0;
        for (int i = 0; i < 11; i++)
            sum += (upc11.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
        return (10 - sum % 10) % 10;
    }
}
