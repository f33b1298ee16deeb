// Stand-in for the China Mobile carrier-login SDK's config bean (outside code, obfuscated name)
// and its builder b, as used by com.cmic.sso.sdk.ConfigStore. No field of it is read.
package com.mobile.auth.f;

public class a {

    public static class b {
        public a a() {
            return new a();
        }
    }
}
