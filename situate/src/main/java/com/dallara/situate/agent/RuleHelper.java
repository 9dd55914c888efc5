/*
 * Supplies the RuleSet array for a rule set name when registered through registerRuleHelper.
 */
package com.dallara.situate.agent;

import com.dallara.situate.alert.RuleSet;

public interface RuleHelper
{
    public RuleSet[] getRules(String ruleSetName);
}
