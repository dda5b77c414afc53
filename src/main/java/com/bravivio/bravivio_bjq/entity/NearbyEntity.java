/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class NearbyEntity implements Serializable{
}
