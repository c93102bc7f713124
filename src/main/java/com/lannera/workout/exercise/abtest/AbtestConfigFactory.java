/*
 * Maps an abtest type id to the fallback configuration bean for that type. Each listed id gets its
 * own bean class's createDefault, and any other id falls through to
 * AdConfigurationBean.createDefault, which receives the id itself.
 */
package com.lannera.workout.exercise.abtest;

/**
 * Fallback configuration beans for each abtest type.
 */

public class AbtestConfigFactory {

  public static AbtestConfigurationBean createConfigBean(int configType) {
    switch (configType) {
      case 536:
        return RestAdConfigurationBean.createDefault();
      case 538:
        return FinishAdConfigurationBean.createDefault();
      case 562:
        return RateGuideConfigurationBean.createDefault();
      case 564:
        return SupportUsConfigurationBean.createDefault();
      case 617:
        return BillingConfigurationBean.createDefault();
      case 623:
        return BillingPlanConfigurationBean.createDefault();
      case 653:
        return  BillingDetentionConfigurationBean.createDefault();
      default:
        return AdConfigurationBean.createDefault(configType);
    }
  }
}
