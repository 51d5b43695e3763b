/*
 * Reads a value from the application's manifest meta-data as text. The three SNAIL ID keys are
 * read as integers and converted, so 1001 becomes "1001" and a missing key gives "0". Other keys
 * are read as strings and give null when missing.
 */
package com.tortetro.anysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils
{

	public static String getMeta(String metaID, Context context) throws PackageManager.NameNotFoundException
	{
		String tRet = null;
		if (context != null)
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null && metaID != null)
			{
				if (metaID.equals("SNAIL_GAME_ID") || metaID.equals("SNAIL_CHANNEL_ID")
						|| metaID.equals("SNAIL_PARTNER_ID"))
					tRet = String.valueOf(ai.metaData.getInt(metaID));
				else
					tRet = ai.metaData.getString(metaID);
			}
		}
		// This runs even when context is null, so SNAIL_CHANNEL_NAME always resolves to at least
		// "official".
		if (metaID != null && metaID.equals("SNAIL_CHANNEL_NAME") && (tRet == null || tRet.isEmpty()))
			tRet = "official";
		return tRet;
	}
}
