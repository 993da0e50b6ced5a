/*
 * Response model for an edit request, holding only an ok flag.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

public class EditService$OkObject extends JsonModel
{
    public Boolean ok;
    
    EditService$OkObject() {
    }
}
