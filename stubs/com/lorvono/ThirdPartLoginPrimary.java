// Stand-in for the user-centre SDK's primary third-party login provider (a sign-in service that cannot be
// had here).
package com.lorvono;

import android.content.Context;

import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;

public class ThirdPartLoginPrimary implements ThirdPartLoginInterface {
    public ThirdPartLoginPrimary(Context context, IThirdPartCallback callback) {
    }
}
