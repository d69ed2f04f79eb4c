// Stand-in for the vivo push SDK (com.vivo.push.model.UPSNotificationMessage): the clicked
// notification, of which the project reads nothing.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
