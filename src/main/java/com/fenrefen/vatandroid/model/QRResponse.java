package com.fenrefen.vatandroid.model;

/**
 * Reply of the QR lookup: data holds either an ERROR with a Description or the taxpayer.
 */
public class QRResponse {

    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Gson matches these capitalised names to the reply's keys exactly. Check ERROR for null
         * before reading TaxpayerRESP.
         */
        public Error ERROR;
        TaxpayerRESP TaxpayerRESP;

        public TaxpayerRESP getTaxpayerRESP() {
            return TaxpayerRESP;
        }
    }

    public static class Error {
        public String Description;
    }

    public static class TaxpayerRESP {
        String Name;

        public String getName() {
            return Name;
        }
    }
}
