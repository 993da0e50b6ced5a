/*
 * Checked exception that is not an I/O exception and carries only a caller-supplied message.
 */
package com.hp.impulse.sprocket.exception;

public class UGSNotFoundException extends Exception
{

    public UGSNotFoundException(String msg)
    {
        super(msg);
    }

}
