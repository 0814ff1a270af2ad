// Stand-in for ironSource's IronSourceError, which its listener is handed on a failure.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
