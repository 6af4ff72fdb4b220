/*
 * Each public method passes its event name and role to Track. Track writes the role into GMStatic
 * and the saved login, then sends an ordered map of the values to GMAppsflyer. Later order
 * requests built by GMAPI read the role from GMStatic, so they carry the role from the last event.
 */
package com.lornevio.sdk;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Game events. Each one keeps the role as the current one (GMStatic and the current login) and
 * sends the event with the role to AppsFlyer.
 */
public class GMAnalysis {
    private Context mContext;

    public GMAnalysis(Context context) {
        mContext = context;
    }

    public void InGame(String ServerId, String RoleId, String RoleName, int RoleLevel) {
        Track("InGame", ServerId, RoleId, RoleName, RoleLevel);
    }

    public void LevelUp(String ServerId, String RoleId, String RoleName, int RoleLevel) {
        Track("LevelUp", ServerId, RoleId, RoleName, RoleLevel);
    }

    public void Complete_Teaching(String ServerId, String RoleId, String RoleName, int RoleLevel) {
        Track("Complete_Teaching", ServerId, RoleId, RoleName, RoleLevel);
    }

    public void ExitApp(String ServerId, String RoleId, String RoleName, int RoleLevel) {
        Track("ExitApp", ServerId, RoleId, RoleName, RoleLevel);
    }

    private void Track(String EventName, String ServerId, String RoleId, String RoleName, int RoleLevel) {
        GMStatic.setServerId(ServerId);
        GMStatic.setRoleId(RoleId);
        GMStatic.setRoleName(RoleName);
        GMStatic.setRoleLevel(RoleLevel);
        new GMUsersManage(mContext).SaveRoleInfo(ServerId, RoleId, RoleName, RoleLevel);
        // The map keeps insertion order, so the logged values list ServerId, RoleId, RoleName,
        // RoleLevel, with RoleLevel as an int rather than text.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("ServerId", ServerId);
        values.put("RoleId", RoleId);
        values.put("RoleName", RoleName);
        values.put("RoleLevel", RoleLevel);
        GMStatic.getGMAppsflyer().TrackEvent(EventName, values);
    }
}
