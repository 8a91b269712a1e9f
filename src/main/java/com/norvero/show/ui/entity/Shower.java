package com.norvero.show.ui.entity;

/**
 * Anchor information of room!getShowerInfo.action (ShowerInfoResponse). Nothing reads it, so it
 * has no properties.
 */
public class Shower {
}
