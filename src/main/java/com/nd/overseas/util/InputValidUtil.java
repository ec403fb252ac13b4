/*
 * Marks an EditText valid or invalid by swapping its background between the normal and the error
 * underline drawables.
 */
package com.nd.overseas.util;

import android.widget.EditText;

import com.nd.overseas.r.Res;

public class InputValidUtil {

    public static void setInputValid(EditText et, boolean valid) {
        if (valid) {
            et.setBackgroundResource(Res.drawable.nd_input_base_line);
        } else {
            et.setBackgroundResource(Res.drawable.nd_input_base_line_error);
        }
    }

}
