/*
 * Forwards each onCallback invocation to SdkController's static handleCallback, passing the
 * controller supplied at construction.
 */
package com.mbridge.msdk.foundation.controller;

final class CallbackImpl implements CallbackHost.Callback {
    final SdkController outer;
    
    CallbackImpl(final SdkController controller) {
        outer = controller;
    }
    
    @Override
    public final void onCallback() {
        SdkController.handleCallback(outer);
    }
}
