/*
 * Holds one option value of any type together with a flag saying whether it is selected; both are
 * plain settable properties.
 */
package com.hp.impulse.sprocket.model;

public class DeviceOption<T> {

  private T optionValue;
  private boolean selected;

  public T getOptionValue() {
    return optionValue;
  }

  public void setOptionValue(T optionValue) {
    this.optionValue = optionValue;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

}
