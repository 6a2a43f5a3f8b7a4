// Stand-in for Google Mobile Ads (not served, and ads are not rebuilt here): an empty ad request.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
