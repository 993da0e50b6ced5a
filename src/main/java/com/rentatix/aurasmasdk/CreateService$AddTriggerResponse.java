/*
 * Reply from /world/add: the new document's id, rev and ok flag.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

public class CreateService$AddTriggerResponse extends JsonModel {
	public String id;
	public String rev;
	public boolean ok;

	CreateService$AddTriggerResponse() {}
}
