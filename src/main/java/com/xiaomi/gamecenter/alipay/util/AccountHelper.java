/*
 * Returns the name of the first device account of one fixed type and logs each matching account
 * name along the way.
 */
package com.xiaomi.gamecenter.alipay.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.gamecenter.alipay.log.Log2;

public class AccountHelper {
	public static String getAccountName(Context paramContext) {
		String str1 = "";
		try {
			AccountManager localAccountManager = AccountManager
					.get(paramContext);
			String str2 = StringHelper.decode("");
			Account[] arrayOfAccount = localAccountManager
					.getAccountsByType(str2);
			// A null or empty account list, or any exception raised while querying, leaves the
			// result as the empty string rather than null.
			if ((arrayOfAccount != null) && (arrayOfAccount.length > 0)) {
				int i = arrayOfAccount.length;
				for (int j = 0; j < i; j++) {
					String str3 = arrayOfAccount[j].name;
					StringBuilder localStringBuilder = new StringBuilder(
							StringHelper.decode(""));
					Log2.warn(localStringBuilder.append(str3).toString());
				}
				// Only the first account is returned, even though every name was logged.
				str1 = arrayOfAccount[0].name;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return str1;
	}
}
