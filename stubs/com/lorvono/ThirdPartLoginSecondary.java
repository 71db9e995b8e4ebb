// Stand-in for the user-centre SDK's secondary third-party login provider (a sign-in service that cannot be
// had here).
package com.lorvono;

import android.content.Context;

import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;

public class ThirdPartLoginSecondary implements ThirdPartLoginInterface {
    public ThirdPartLoginSecondary(Context context, IThirdPartCallback callback) {
    }
}
