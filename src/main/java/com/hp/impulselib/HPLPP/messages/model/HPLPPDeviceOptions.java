/*
 * Stores a device's settings in nullable wrapper fields, where null means the option was never
 * set. hasAnyOption reports whether density, copies, color or enabled holds a value, and hasName
 * does the same for the name. Copies is stored as a Short but read and written as an int through
 * the overridden getCopies and setCopies.
 */
package com.hp.impulselib.HPLPP.messages.model;

import com.hp.impulselib.device.SprocketDeviceOptions;

/**
 * Holds the name and the optional density, copies, color and enabled settings of a device.
 */
public class HPLPPDeviceOptions extends SprocketDeviceOptions {

  /**
   * Every option starts as null, so hasAnyOption returns false until a setter, enable or disable
   * runs.
   */
  public HPLPPDeviceOptions() {
    this.copies = null;
    this.enabled = null;
    this.density = null;
    this.color = null;
  }

  private Short density;

  public Short getDensity() {
    return density;
  }

  public void setDensity(short density) {
    this.density = density;
  }

  private Short copies;

  public Short getCopiesValue() {
    return copies;
  }

  private RgbColor color;

  public RgbColor getColor() {
    return color;
  }

  public void setColor(RgbColor color) {
    this.color = color;
  }

  private Boolean enabled;

  public Boolean getEnabled() {
    return enabled;
  }

  public void enable() {
    this.enabled = Boolean.TRUE;
  }

  public void disable() {
    this.enabled = Boolean.FALSE;
  }

  @Override
  public Integer getCopies() {
    return (int) copies.shortValue();
  }

  @Override
  public void setCopies(int copies) {
    // The cast keeps only the low 16 bits, so setCopies(70000) stores 4464.
    this.copies = (short) copies;
  }

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean hasAnyOption() {
    return this.density != null ||
        this.copies != null ||
        this.color != null ||
        this.enabled != null;
  }

  public boolean hasName() {
    return this.name != null;
  }
}
