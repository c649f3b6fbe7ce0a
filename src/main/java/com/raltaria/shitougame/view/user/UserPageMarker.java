/*
 * Empty marker interface; it declares no members and adds no behaviour.
 */
package com.raltaria.shitougame.view.user;

public interface UserPageMarker
{
}
