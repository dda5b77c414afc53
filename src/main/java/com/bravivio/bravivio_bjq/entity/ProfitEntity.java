package com.bravivio.bravivio_bjq.entity;

/**
 * A user's income.
 */
public class ProfitEntity {
}
