/*
 * Concrete TypeToken subclass that captures Provision as the generic type for Gson.
 */
package com.pridalio.android.paycologin.util;

import com.google.gson.reflect.TypeToken;
import com.pridalio.android.paycologin.model.user.Provision;

final class ProvisionTypeToken extends TypeToken<Provision> {
    public ProvisionTypeToken() {
    }
}
