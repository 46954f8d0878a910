// Stand-in for the NFC card reader plugin of the card reader vendor's SDK (DLContract's NfcTaskCallback),
// loaded by the .bin of assets/testzip.zip. The card on the phone is the chip card of
// <app files dir>/reader/card.json (see StandInReader); with no chip card there the read fails.
package reader;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.welvalia.contract.DLContract;

import org.json.JSONObject;

import java.util.Arrays;

public class StandInNfc implements DLContract.NFCTaskImpl.NfcTaskCallback {
    private Context context;

    @Override
    public int isSupportNfc(Context context) {
        this.context = context.getApplicationContext();
        return NfcAdapter.getDefaultAdapter(context) == null ? -1 : 0;
    }

    /** NFC can be switched on only by the user: 1 while it is off. */
    @Override
    public int openNfc(Context context) {
        return NfcAdapter.getDefaultAdapter(context).isEnabled() ? 0 : 1;
    }

    @Override
    public void reset() {
    }

    @Override
    public void disableNFC(Context context) {
    }

    /** Reads the chip card on the tag for the amount: "0&" and the card data, or "1" when it can't. */
    @Override
    public void nfcTrade(Tag tag, String amount, String random, DLContract.NFCTaskImpl.NfcListener listener) {
        listener.UI("正在读卡，请勿移开卡片");
        JSONObject card = context == null ? null : StandInReader.card(context);
        if (card == null || card.optString("icData").isEmpty()
                || !Arrays.asList(tag.getTechList()).contains(IsoDep.class.getName())) {
            listener.completed("1");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("trkData", card.optString("track2").toUpperCase().replace('=', 'D'));
            data.put("icData", card.optString("icData") + StandInReader.hex(4));
            data.put("amount", amount);
            listener.completed("0&" + data);
        } catch (Exception e) {
            listener.completed("1");
        }
    }
}
