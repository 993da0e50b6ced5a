/*
 * Carries one trigger's model payload as read from JSON: the id and rev that identify it, a data
 * signature, and the data itself, which arrives as Base64 text and is decoded once in the
 * constructor.
 */
package com.rentatix.aurasmasdk;

import android.util.Base64;

import aurasmasdkobfuscated.BaseModel;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds the model related data of a trigger.
 */
public class Trigger$ModelData extends BaseModel
{
  private final String id;
  
  private final String rev;
  
  private final String dataSignature;
  
  public final String getId()
  {
    return this.id;
  }
  
  final String getRev()
  {
    return this.rev;
  }
  
  final String getDataSignature()
  {
    return this.dataSignature;
  }
  
  final byte[] getData()
  {
    return this.data;
  }
  
  private final byte[] data;
  
  
  public Trigger$ModelData(@JsonProperty("id")  String id,
                   @JsonProperty("rev") String rev,
                   @JsonProperty("signature")  String dataSignature,
                   @JsonProperty("data")  String dataBase64)
  {
    this.id = id;
    this.rev = rev;
    this.dataSignature = dataSignature;
    // A null data field leaves data null; otherwise the text is decoded here, so callers of
    // getData receive raw bytes and not Base64.
    this.data = (dataBase64 != null ? Base64.decode(dataBase64, Base64.DEFAULT) : null);
  }
}
