/*
 * Turns a category response into a list of CataFilter groups, each a title plus a list of
 * ChildFilter id and name pairs. Under "result", "childCates" becomes one group titled with the
 * caller's title, "hotCates" becomes one group with a fixed title, and each key of "props" becomes
 * its own group titled by that key. Groups are added in that order, and a section that is absent
 * adds no group.
 */
package com.solrovia.parse;

import com.solrovia.entity.CataFilter;
import com.solrovia.entity.ChildFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CataParse {
	public static List<CataFilter> parse(JSONObject json,String title){
		 
		List<CataFilter> cataFilters=new ArrayList<>();
		// A JSONException anywhere stops parsing, but the groups already added are still returned,
		// so the list can be partial; a response without "result" gives an empty list.
		try {
			if(json.has("result")){
				JSONObject jsonObject=json.getJSONObject("result");
				
				if(jsonObject.has("childCates")){
					JSONArray child=jsonObject.getJSONArray("childCates");
					CataFilter childCataFilter=new CataFilter();
					
					List<ChildFilter> childFilters=new ArrayList<>();
					
					for (int i=0;i<child.length();i++) {
						ChildFilter childFilter=new ChildFilter();
						JSONObject object=child.getJSONObject(i);
						// A missing "cateId" or "cateName" leaves that field unset, but the entry
						// is still added to the group.
						if(object.has("cateId"))
						   childFilter.setId(object.getInt("cateId"));
						if(object.has("cateName"))
						   childFilter.setName(object.getString("cateName"));
						
						childFilters.add(childFilter);
					}
					
					childCataFilter.setDetails(childFilters);
					childCataFilter.setTitle(title);
					cataFilters.add(childCataFilter);
				}
				// Hot categories use the same "cateId" and "cateName" fields as child categories
				// but always get the fixed title below.
				if(jsonObject.has("hotCates")){
					JSONArray hot=jsonObject.getJSONArray("hotCates");
					
					CataFilter hotCataFilter=new CataFilter();
					
					List<ChildFilter> hotFilters=new ArrayList<>();
					
					for (int i=0;i<hot.length();i++) {
						ChildFilter childFilter=new ChildFilter();
						JSONObject objectHot=hot.getJSONObject(i);
						if(objectHot.has("cateId"))
						   childFilter.setId(objectHot.getInt("cateId"));
						if(objectHot.has("cateName"))
						   childFilter.setName(objectHot.getString("cateName"));
						
						hotFilters.add(childFilter);
					}
					
					hotCataFilter.setDetails(hotFilters);
					hotCataFilter.setTitle("热门特色");
					cataFilters.add(hotCataFilter);
				}
				
				// Props entries use "id" and "propValue" instead of "cateId" and "cateName".
				if(jsonObject.has("props")){
					JSONObject props=jsonObject.getJSONObject("props");
					Iterator<String> keys=props.keys();
					while (keys.hasNext()){
						CataFilter cataFilter=new CataFilter();
						List<ChildFilter> childFilters=new ArrayList<>();
						String key=keys.next();
						// Each key must map to an array of objects; any other value throws and
						// ends parsing with the groups built so far.
						JSONArray jsonArray=props.getJSONArray(key);
						for (int i = 0; i < jsonArray.length(); i++) {
							ChildFilter childFilter=new ChildFilter();
							JSONObject object=jsonArray.getJSONObject(i);
							if(object.has("id"))
							   childFilter.setId(object.getInt("id"));
							if(object.has("propValue"))
							   childFilter.setName(object.getString("propValue"));
							
							childFilters.add(childFilter);
						}
						cataFilter.setDetails(childFilters);
						cataFilter.setTitle(key);
						cataFilters.add(cataFilter);
					}
				
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cataFilters;
	}
}
