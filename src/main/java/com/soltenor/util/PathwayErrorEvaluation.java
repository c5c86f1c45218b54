package com.soltenor.util;

public class PathwayErrorEvaluation {

    /**
     * Check if errMsg value is correct
     * @param value it can be the value like "92" or "92_99"
     * @return true if correct, false if not
     */
    public static boolean isErrMsgValueCorrect(String value) {

        String delimiter = "_";

        // Accepts one integer, or two joined by "_", each with an optional minus sign, e.g. "92",
        // "-4", "92_99".
        if(!value.matches("([-]?[0-9]+[0-9]*|[-]?[0-9]+[0-9]*_[-]?[0-9]+[0-9]*){1,1}")) {

            return false;

        }

        String[] temp = value.split(delimiter);

        for(int i = 0; i < temp.length; i++)  {
            try {
                // Each part must also fit in a short (-32768..32767), so "40000" passes the
                // pattern but is rejected here.
                Short.parseShort(temp[i]);

            } catch(NumberFormatException e) {

                return false;

            }
        }

        return true;
    }


}
