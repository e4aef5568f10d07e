package com.lorvevia.ergedd.cooperate;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class LockRulesTest {
    private static final String RULES = "[{\"id\":\"r1\",\"rt_type\":1,\"rt_ext\":{\"ids\":[7,8]},"
            + "\"rc_type\":1,\"rc_ext\":{\"show\":{\"free\":3}},"
            + "\"ra_type\":1,\"ra_ext\":{\"url\":\"https://partner.example/unlock\"}}]";

    @Test
    public void anAlbumsRuleGivesItsFreeEpisodesAndStaysLockedUntilItsIdIsUnlocked() {
        Preferences preferences = Preferences.getPreferences(AppRunner.app());
        assertNull(RulesFilter.getInstance().getRule(8, RulesFilter.Type.VIDEO));

        preferences.setStringByKey("key_rules", RULES);
        RulesFilter.Rule rule = RulesFilter.getInstance().getRule(8, RulesFilter.Type.VIDEO);
        assertEquals("r1", rule.getId());
        assertEquals(3, rule.getFree());
        assertEquals(1, rule.getRa_type());
        assertEquals("https://partner.example/unlock", rule.getUrl());
        assertNull(RulesFilter.getInstance().getRule(9, RulesFilter.Type.VIDEO));

        assertFalse(preferences.getUnlockRulesStatus(rule.getId()));
        preferences.setUnlockRulesStatus("r1", true);
        assertTrue(preferences.getUnlockRulesStatus(RulesFilter.getInstance().getRule(7, RulesFilter.Type.VIDEO).getId()));
    }
}
