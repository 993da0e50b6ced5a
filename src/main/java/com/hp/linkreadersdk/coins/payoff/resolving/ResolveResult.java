package com.hp.linkreadersdk.coins.payoff.resolving;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.resolver.ResolveStatus.StatusCode;

/**
 * Contains the resolve status code and an string that will hold the result of a rich payoff
 * resolving or an error string.
 */
public class ResolveResult implements Parcelable{

  private StatusCode status;
  private String data;
  private Integer code;

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    public ResolveResult createFromParcel(Parcel in) {
      return new ResolveResult(in);
    }

    public ResolveResult[] newArray(int size) {
      return new ResolveResult[size];
    }
  };

  /**
   * Constructor.
   *
   * @param status The resolve status code.
   * @param data On success should hold the resolved payoff, on failure an error string.
   * @param httpCode The http code; 200 forces the status to OK.
   */
  public ResolveResult(StatusCode status, String data, Integer httpCode) {
    this.status = status;
    this.data = data;
    code = httpCode;
    // Unboxing means a null httpCode throws NullPointerException. A code of 200 replaces whatever
    // status was passed in with OK.
    if (httpCode.intValue() == 200) {
      this.status = StatusCode.OK;
    }
  }

  /**
   * Without an HTTP code, only OK gets the implied code 200; every other status leaves code null.
   */
  public ResolveResult(StatusCode status, String data) {
    this.status = status;
    this.data = data;
    this.code = null;
    if (status == StatusCode.OK) {
      this.code = 200;
    }
  }

  /**
   * The read order must match writeToParcel, and code may come back null.
   */
  public ResolveResult(Parcel p) {
    status = (StatusCode) p.readSerializable();
    data = p.readString();
    code = (Integer) p.readValue(Integer.class.getClassLoader());
  }

  public StatusCode getStatus() {
    return status;
  }

  public void setStatus(StatusCode status) {
    this.status = status;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeSerializable(status);
    out.writeString(data);
    // code may be null, so it is written as a nullable value
    out.writeValue(code);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ResolveResult that = (ResolveResult) o;

    if (data != null ? !data.equals(that.data) : that.data != null) return false;
    if (code != null ? !code.equals(that.code) : that.code != null) return false;
    if (status != that.status) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = data != null ? data.hashCode() : 0;
    result = 31 * result + (code != null ? code.hashCode() : 0);
    result = 31 * result + (status != null ? status.hashCode() : 0);
    return result;
  }
}
