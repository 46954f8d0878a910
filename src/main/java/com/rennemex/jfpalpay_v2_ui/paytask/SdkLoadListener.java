/*
 * Finishes init's resource load: on success it stores the loaded device list in modeLists and
 * creates the NFC helper; on failure it changes nothing.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_dl.loadrestask.LoadResListener;

class SdkLoadListener implements LoadResListener {

  final PayController controller;

  SdkLoadListener(PayController controller) {
    this.controller = controller;
  }

  @Override
  public void onHasComplete(boolean isSuccess, String loadTextResult) {

    if (isSuccess) {
        controller.modeLists = controller.resourceLoader.getDevices();
        // Created once; a later successful load keeps the first helper.
        if (controller.nfcPayHelper == null) {
            controller.nfcPayHelper = new NfcPayHelper(controller._context, controller.resourceLoader.getNfcDevice());
        }
    }

  }
}
