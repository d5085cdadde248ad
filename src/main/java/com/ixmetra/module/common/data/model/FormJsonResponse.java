/*
 * Has the same fields and update keys as FormJson, typed separately for form response parts.
 */
package com.ixmetra.module.common.data.model;

public class FormJsonResponse extends FormJson {

    public FormJsonResponse() {
        super();
    }

}
