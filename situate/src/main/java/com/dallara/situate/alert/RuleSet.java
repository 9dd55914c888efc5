package com.dallara.situate.alert;

/**
 * A set of rules, passed to the host's rule management.
 */
public class RuleSet
{
}
