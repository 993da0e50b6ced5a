/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.hp.impulse.sprocket;

public class DataBindingTriggerClass {
}
