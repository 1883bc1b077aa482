package com.obvario.epp;

import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.epp.project.service.ProjectPlanService;
import com.obvario.signin.SignIn;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Example (README): starts the application context, signs in the seeded project manager "pm" as
 * the sign-in stand-in does, creates the plan of the seeded project PRJ_DEMO and starts its first
 * step.
 */
public class ProjectPlanExample {

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("classpath*:applicationContext*.xml");
		try {
			SignIn.signIn(context, "pm");
			ProjectPlanService service = (ProjectPlanService) context.getBean("projectPlanServiceImpl");
			service.createProjectPlan("PRJ_DEMO");
			String first = null;
			for (ProjectPlan plan : service.getPlanByProject("PRJ_DEMO")) {
				System.out.println(plan.getCode() + " " + plan.getName() + " " + plan.getStatus() + " " + plan.getPlanStartDate()
						+ " - " + plan.getPlanEndDate());
				if (first == null && plan.getIsLeaf()) {
					first = plan.getObjId();
				}
			}
			System.out.println("open: " + service.updateStrartAndGetPermitUrl(first));
		} finally {
			context.close();
		}
	}
}
