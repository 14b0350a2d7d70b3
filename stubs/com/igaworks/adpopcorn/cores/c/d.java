/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) parser of the reward info answer:
 * {"result": true, "resultCode": 0, "message": "...", "point": "...", "mediaKey": "...",
 *  "rewardKey": "...", "usn": "...", "items": [{"rtid": "...", "title": "...", "quantity": 1}]}.
 * Each item, once given, reports it through the e_2 that asked.
 */
package com.igaworks.adpopcorn.cores.c;

import com.igaworks.adpopcorn.cores.e_2;
import com.igaworks.interfaces.IgawRewardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class d {
	private final JSONObject o;
	private final e_2 owner;

	public d(String json, e_2 owner) throws JSONException {
		this.o = new JSONObject(json);
		this.owner = owner;
	}

	public List<IgawRewardItem> a() throws JSONException {
		List<IgawRewardItem> items = new ArrayList<IgawRewardItem>();
		JSONArray list = o.optJSONArray("items");
		for (int i = 0; list != null && i < list.length(); i++) {
			final JSONObject item = list.getJSONObject(i);
			items.add(new IgawRewardItem() {
				public String getRTID() { return item.optString("rtid"); }
				public String getCampaignTitle() { return item.optString("title"); }
				public int getRewardQuantity() { return item.optInt("quantity"); }
				public void didGiveRewardItem() { owner.b(getRTID()); }
			});
		}
		return items;
	}

	public boolean b() throws JSONException { return o.getBoolean("result"); }
	public String c() { return o.optString("message"); }
	public int d() { return o.optInt("resultCode"); }
	public String e() { return o.optString("rewardKey"); }
	public String f() { return o.optString("mediaKey"); }
	public String g() { return o.optString("usn"); }
	public String h() { return o.optString("point"); }
}
