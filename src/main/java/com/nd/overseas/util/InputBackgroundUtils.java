/*
 * Swaps an input field's underline drawable between the normal and the error resource, depending
 * on whether its content passed validation.
 */
package com.nd.overseas.util;

import android.widget.EditText;

import com.nd.overseas.r.Res;

public class InputBackgroundUtils {
    public static void setLineState(EditText editText, boolean isVerifySuccess) {
        if (isVerifySuccess) {
            editText.setBackgroundResource(Res.drawable.nd_input_base_line);
        } else {
            editText.setBackgroundResource(Res.drawable.nd_input_base_line_error);
        }
    }
}
