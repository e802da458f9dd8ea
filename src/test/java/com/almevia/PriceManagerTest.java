package com.almevia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceManagerTest {

    /** Known product ids give their price; shared prices and unknown ids (0) too. */
    @Test
    public void knownIdsGiveTheirPriceUnknownZero() {
        PriceManager prices = PriceManager.getInstance();
        assertEquals(98, prices.getCpOrderMoney("20093"));
        assertEquals(98, prices.getCpOrderMoney("30098"));
        assertEquals(6, prices.getCpOrderMoney("30006"));
        assertEquals(20000, prices.getCpOrderMoney("20206"));
        assertEquals(0, prices.getCpOrderMoney("99999"));
    }
}
