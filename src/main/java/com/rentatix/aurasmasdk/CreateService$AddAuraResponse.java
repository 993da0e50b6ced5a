/*
 * Reply from /aura/add, parsed into these public fields by name.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

public class CreateService$AddAuraResponse extends JsonModel {
	public String auraId;
	public String channelId;
	public String _id;
	public String _rev;

	CreateService$AddAuraResponse() {}
}
