/*
 * Holds one stored analytics event row, and in Builder gathers rows into the JSON upload body.
 * Builder keeps a synchronized list of items and a weak reference to a Context. buildObject writes
 * caller-supplied extras at the top level, then a common block of device and OS details, then an
 * events array parsed from each item's text. getIds returns the row ids of the same items, which
 * DTSDK uses to mark and delete the batch.
 */
package com.netease.datatracking;

import android.content.Context;
import android.text.TextUtils;

import com.netease.datatracking.common.DeviceUtils;
import com.netease.datatracking.common.NEIDUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventItem {

  private int state;
  private long id;
  private int type;
  private long timeStamp;
  private String text;

  public EventItem(long id, int type, long timeStamp, String text) {
    this.id = id;
    this.type = type;
    this.timeStamp = timeStamp;
    this.text = text;
    this.state = state;
  }

  public long getId() {
    return id;
  }

  public int getType() {
    return type;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(long ts) {
    timeStamp = ts;
  }

  public String getText() {
    return text;
  }

  public void setText(String t) {
    text = t;
  }

  public int getState() {
    return state;
  }

  public void setState(int s) {
    state = s;
  }

  static public class Builder {

    private final List<EventItem> mItemList;
    /**
     * Held weakly so the builder does not keep the Context alive; once it is collected, pkg_name
     * and device_id are left out of the common block.
     */
    private WeakReference<Context> mContextRef = null;

    public Builder(Context context) {
      mItemList = Collections.synchronizedList(new ArrayList<EventItem>());
      mContextRef = new WeakReference<>(context);
    }

    public Builder append(EventItem item) {
      if (item != null) {
        mItemList.add(item);
      }
      return this;
    }

    public Builder appendAll(List<EventItem> itemList) {
      if (itemList != null && !itemList.isEmpty()) {
        mItemList.addAll(itemList);
      }
      return this;
    }

    public List<EventItem> getEventItemList() {
      // Returns a copy, so callers can iterate over it while other threads keep appending.
      return new ArrayList<>(mItemList);
    }

    public String buildString(Map<String, String> data) {
      JSONObject object = buildObject(data);
      if (object != null) {
        return object.toString();
      }
      return null;
    }

    /**
     * Returns null when no items were appended, so buildString then returns null too. An exception
     * while filling fields is printed, and the partly built object is still returned.
     */
    public JSONObject buildObject(Map<String, String> data) {
      if (mItemList.isEmpty()) {
        return null;
      }
      JSONObject obj = new JSONObject();
      try {
        if (data != null && !data.isEmpty()) {
          Set<String> keySet = data.keySet();
          // Extra keys are written first, so an extra named common or events is overwritten by the
          // blocks below.
          for (String key : keySet) {
            obj.put(key, data.get(key));
          }
        }
        {
          JSONObject common = new JSONObject();
          common.put("device_brand", DeviceUtils.getBrand());
          common.put("device_model", DeviceUtils.getModel());
          common.put("device_memory", DeviceUtils.getTotalMemorySize());
          common.put("os", "android");
          common.put("os_ver", DeviceUtils.getOS());
          Context ctx = null;
          if (mContextRef != null) {
            ctx = mContextRef.get();
          }
          if (ctx != null) {
            common.put("pkg_name", ctx.getPackageName());
            common.put("device_id", NEIDUtils.getNEDeviceId(ctx));
          }
          obj.put("common", common);
        }
        {
          JSONArray array = new JSONArray();
          Set<String> eventIds = new HashSet<>();
          for (EventItem item : mItemList) {
            if (item != null) {
              String tmpText = item.getText();
              if (!TextUtils.isEmpty(tmpText)) {
                // Items are deduplicated by exact text, so two rows with identical JSON produce
                // one event; text that is not valid JSON is skipped.
                if (!eventIds.contains(tmpText)) {
                  try {
                    JSONObject itemObj = new JSONObject(tmpText);
                    array.put(itemObj);
                    eventIds.add(tmpText);
                  } catch (JSONException exception) {
                    exception.printStackTrace();
                  }
                }
              }
            }
          }
          obj.put("events", array);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return obj;
    }

    /**
     * Collects the id of every non-null item, including items left out of the JSON as duplicates
     * or invalid, so the whole batch is marked and deleted together. Returns null rather than an
     * empty set when there are no items.
     */
    public Set<Long> getIds() {
      if (mItemList.isEmpty()) {
        return null;
      }
      Set<Long> idList = new HashSet<>();

      for (EventItem item : mItemList) {
        if (item != null) {
          idList.add(Long.valueOf(item.getId()));
        }
      }
      return idList;
    }
  }
}
