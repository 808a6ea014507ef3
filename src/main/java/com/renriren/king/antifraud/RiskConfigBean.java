/*
 * Risk settings from the server, holding only the third-party settings block; there are no
 * setters, so values come from deserialization.
 */
package com.renriren.king.antifraud;

import java.util.List;

/**
 * 风控配置。
 */
public class RiskConfigBean {
    private RiskThirdPartyConfig riskThirdPartyConfig;

    public RiskThirdPartyConfig getRiskThirdPartyConfig() {
        return riskThirdPartyConfig;
    }

    @Override
    public String toString() {
        return "RiskConfigBean{riskThirdPartyConfig=" + riskThirdPartyConfig + "}";
    }

    /** 第三方（数美）风控设置 */
    public static class RiskThirdPartyConfig {
        /**
         * Stays 0 when the server omits it.
         */
        private long initializationInterval;
        /**
         * A missing field leaves this null rather than an empty list.
         */
        private List<Integer> shieldAdRiskLevel;
        /**
         * Plain int, 0 when the field is absent.
         */
        private int executionStrategy;
        /**
         * Text prompt, null when absent.
         */
        private String prompt;

        public long getInitializationInterval() {
            return initializationInterval;
        }

        public List<Integer> getShieldAdRiskLevel() {
            return shieldAdRiskLevel;
        }

        public int getExecutionStrategy() {
            return executionStrategy;
        }

        public String getPrompt() {
            return prompt;
        }

        @Override
        public String toString() {
            return "{initializationInterval=" + initializationInterval + ", shieldAdRiskLevel=" + shieldAdRiskLevel
                    + ", executionStrategy=" + executionStrategy + ", prompt=" + prompt + "}";
        }
    }
}
