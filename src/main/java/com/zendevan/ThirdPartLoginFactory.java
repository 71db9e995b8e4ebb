/*
 * Maps an integer login type to a third-party login implementation: 1 builds ThirdPartLoginPrimary
 * and 2 builds ThirdPartLoginSecondary, each with the given context and callback.
 */
package com.zendevan;

import android.content.Context;

import com.lorvono.ThirdPartLoginPrimary;
import com.lorvono.ThirdPartLoginSecondary;
import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;

public class ThirdPartLoginFactory {

    public static ThirdPartLoginInterface createLoginInterface(Context context, IThirdPartCallback iThirdPartCallback, int type) {
        switch (type) {
            case 1:
                return new ThirdPartLoginPrimary(context, iThirdPartCallback);
            case 2:
                return new ThirdPartLoginSecondary(context, iThirdPartCallback);
            // Any other type returns null, so callers must check the result.
            default:
                return null;
        }
    }
}
