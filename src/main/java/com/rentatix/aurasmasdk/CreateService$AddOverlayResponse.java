/*
 * Reply from /augmentation/add describing the stored overlay, parsed into these public fields by
 * name.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

public class CreateService$AddOverlayResponse extends JsonModel {
	
	public String creator;
	
	public String name;
	
	public String augType;
	
	public double rotation;
	
	public long creationTime;
	
	public boolean fromPhone;
	public String _id;
	public String _rev;
	public String augData;

	CreateService$AddOverlayResponse() {}
}
