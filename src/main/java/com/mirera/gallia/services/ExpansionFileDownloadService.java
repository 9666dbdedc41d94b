/*
 * Supplies the values the expansion downloader library's DownloaderService base class asks for:
 * the licensing public key, the salt and the alarm receiver class. getPublicKey picks one of two
 * keys depending on whether MyApplication reports the paid version, and getAlarmReceiverClassName
 * links the library's wake-up alarm to ExpansionFileAlarmReceiver, which starts this service
 * again.
 */
package com.mirera.gallia.services;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.mirera.gallia.MyApplication;

//сервис скачивает файл расширения в папку OBB
public class ExpansionFileDownloadService extends DownloaderService {

    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuSTGeFaYCzYmFR7tWHOWMgQcavQRHChcYuDUEvvdVHIr7sL+5Cfi84KaDVNxp/rruNj+nsgr1G/cDQIG8eUIsQl7ucIiXi6gJSKFpAY0Nau3YnWRbM4z7dJfT0gBekyz1NWB6AgcoEL3QfjWQYlAo+NnlZflFD8mAZYdblEYo7Hv6uOTiEUDAgWpPjfpJ4whQkUSwc3R0xzMoKwj9dRfC81T2wuwWB1DlPKyrERZEd1tijFcdG4dT/3mkbseLChs/Tbk06Yt4oiFBt3oOAZZx/7fww5RrhMmMlTsFCINU+QO7wbbQ6O/GNUS8VALrNblmNMx0bR+jwi5E3FuJIskRQIDAQAB";
    public static final String BASE64_PUBLIC_KEY_GOLD = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlg6ezcTW0isWpZCzME7QMg9TfkH4VWZawCz2B2XtRl+GPefJLHYHsKC5lflwI/ODUm401I3ZLfz+y+iq8x+4O+ILE6yj+O8/9x8F6QseoWOgHNJXo3wR+prvDu6klEZ2TGtPU++x2YOX/onockesbPkkM7cyPVcTFgeB07TXhb+CSAoYOPs3K3UJIDVG9jDUVtdaPS9Hg0by1HQozfC3oQhuzYZ+BrLQdXWegwkIAB2HBpPtccZhwQ9biuM8xBaRcMfXjE5XYhC9RGsvslONJfuY0gTQKFMep4YauqHFZA11b0oaEV0lzuElvuHOocxdN7O9funGeWh6N8RLDLS0TwIDAQAB";
    public static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    @Override
    public String getPublicKey() {
        // Without an application context MyApplication is not consulted and the base key is
        // returned.
        if (getApplicationContext() != null && MyApplication.getInstance().isPaidVersion()) {
            return BASE64_PUBLIC_KEY_GOLD;
        }
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // The library schedules its retry alarm for this class, and that receiver names this
        // service back, so renaming either class must keep both in step.
        return ExpansionFileAlarmReceiver.class.getName();
    }
}
