/*
 * The kinds of statistics events that StatisticsSender reports.
 */
package com.telveza.ads.core.service;

public enum StatisticsEvent {
    IMPRESSION, CLICK
}
