/*
 * Exercises the generic service's query layer on an in-memory H2 database in Oracle mode, using an
 * Org that may have a parent Org and a Task that may belong to an Org. setUp builds one session
 * factory for both services and saves the data set that all the tests share; the expected rows
 * below are traced from that data.
 */
package com.obvario.core.dao.hibernate.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvario.core.model.OrderProperty;
import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.core.utils.Page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

/**
 * The query layer through the generic service on H2 in Oracle mode, with a test-only entity pair
 * (both tables have an ID column, so a bare ID in an SQL fragment would be ambiguous once joined).
 */
public class QueryLayerTest {

	@Entity
	@Table(name = "Q_ORG")
	public static class Org {
		@Id
		@Column(name = "ID", length = 36)
		@GeneratedValue(generator = "g")
		@GenericGenerator(name = "g", strategy = "uuid.hex")
		private String objId;
		@Column(name = "NAME")
		private String name;
		@ManyToOne
		@JoinColumn(name = "PARENT_ID")
		private Org parent;

		public String getObjId() { return objId; }
		public void setObjId(String objId) { this.objId = objId; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Org getParent() { return parent; }
		public void setParent(Org parent) { this.parent = parent; }
	}

	/**
	 * The request-filter test depends on this annotation for its order: with property name and
	 * flag "false", results come back by ascending name, so t2 comes before t5.
	 */
	@Entity
	@Table(name = "Q_TASK")
	@OrderProperty(property = "name", flag = "false")
	public static class Task {
		@Id
		@Column(name = "ID", length = 36)
		@GeneratedValue(generator = "g")
		@GenericGenerator(name = "g", strategy = "uuid.hex")
		private String objId;
		@Column(name = "NAME")
		private String name;
		@Column(name = "START_DATE")
		private Date startDate;
		@Column(name = "AMOUNT")
		private Integer amount;
		@ManyToOne
		@JoinColumn(name = "ORG_ID")
		private Org org;

		public String getObjId() { return objId; }
		public void setObjId(String objId) { this.objId = objId; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getStartDate() { return startDate; }
		public void setStartDate(Date startDate) { this.startDate = startDate; }
		public Integer getAmount() { return amount; }
		public void setAmount(Integer amount) { this.amount = amount; }
		public Org getOrg() { return org; }
		public void setOrg(Org org) { this.org = org; }
	}

	/**
	 * Records each id given to the remove hook together with a marker from get(id) taken at that
	 * moment, which shows whether the hook ran before the row was deleted.
	 */
	static class TaskService extends BaseGenericServiceImpl<Task> {
		final List<String> removing = new ArrayList<String>();

		@Override
		protected void onBeforeRemove(String id) {
			removing.add(id + (get(id) != null ? ":present" : ":gone"));
		}
	}

	static class OrgService extends BaseGenericServiceImpl<Org> {
	}

	static TaskService tasks = new TaskService();
	static OrgService orgs = new OrgService();
	static Org a;

	/**
	 * Appends the single digit to a fixed year-month prefix, so day(1) through day(9) are
	 * successive days of one month and compare in that order.
	 */
	static Date day(int d) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-0" + d);
	}

	/**
	 * Runs once for the class. DB_CLOSE_DELAY=-1 keeps the in-memory database alive between
	 * connections, hbm2ddl create builds both tables from the annotations, and afterPropertiesSet
	 * must run before getObject.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		AnnotationSessionFactoryBean factory = new AnnotationSessionFactoryBean();
		factory.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:coreq;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", ""));
		factory.setAnnotatedClasses(new Class[] { Org.class, Task.class });
		Properties props = new Properties();
		props.setProperty("hibernate.dialect", "org.hibernate.dialect.Oracle10gDialect");
		props.setProperty("hibernate.hbm2ddl.auto", "create");
		factory.setHibernateProperties(props);
		factory.afterPropertiesSet();
		tasks.injectSessionFactory(factory.getObject());
		orgs.injectSessionFactory(factory.getObject());

		// The task arguments are name, org, day and amount: A's parent is Parent and B has none,
		// and tasks are inserted out of name order so that ordering checks cannot pass by
		// insertion order.
		Org p = org("Parent", null);
		a = org("A", p);
		Org b = org("B", null);
		task("t5", a, 9, 2);
		task("t2", a, 5, 2);
		task("t1", a, 1, 1);
		task("t3", b, 3, 3);
		task("t4", null, 4, 4);
	}

	static Org org(String name, Org parent) {
		Org o = new Org();
		o.setName(name);
		o.setParent(parent);
		return orgs.save(o);
	}

	static void task(String name, Org org, int day, int amount) throws Exception {
		Task t = new Task();
		t.setName(name);
		t.setOrg(org);
		t.setStartDate(day(day));
		t.setAmount(amount);
		tasks.save(t);
	}

	/**
	 * The Parent filter keeps A's tasks t5, t2 and t1, and the day range 1 to 5 drops t5 (day 9),
	 * giving a total of 2. Descending by startDate the order is t2, then t1, and page arguments 1,
	 * 1 return only t1. The duplicated name projection appears at both index 0 and index 3.
	 */
	@Test
	public void nestedEqualityAndDateRangeWithProjectionsInOrderPagedWithTotal() throws Exception {
		QueryObject<Task> q = new QueryObjectBase<Task>();
		q.setEntityClass(Task.class);
		q.getQueryParam().and(new QueryParam("org.parent.name", "=", "Parent"))
				.and(new QueryParam("startDate", ">=", day(1))).and(new QueryParam("startDate", "<=", day(5)));
		QueryProjections p = new QueryProjections();
		p.setProperty(new String[] { "name", "org.parent.name", "startDate", "name" });
		p.setOrderProperty(new String[] { "startDate" });
		p.setDescFlag(new boolean[] { true });
		q.setQueryProjections(p);

		Page page = tasks.findByQuery(q, true, 1, 1);
		assertEquals(2, page.getTotal());
		assertEquals(1, page.getData().size());
		// The startDate value is copied into a plain Date so the comparison is by milliseconds,
		// whatever Date subclass the query returns.
		Object[] row = (Object[]) ((List) page.getData()).get(0);
		assertArrayEquals(new Object[] { "t1", "Parent", day(1), "t1" }, new Object[] { row[0], row[1],
				new Date(((Date) row[2]).getTime()), row[3] });
	}

	/**
	 * The fragment keeps one task per ORG_ID, picked by row_number over rownum. Its bare ID must
	 * resolve to Q_TASK even though the org.name projection joins Q_ORG, which also has an ID
	 * column.
	 */
	@Test
	public void rawOracleFragmentOnTheRootTableWhileJoinedAndQueryOfAnotherEntity() {
		QueryObject<Task> q = new QueryObjectBase<Task>();
		q.setEntityClass(Task.class);
		q.getQueryParam().and(new QueryParam(" ID IN ( SELECT x.ID FROM ( SELECT t.ID, row_number() over(partition by"
				+ " t.ORG_ID order by rownum) as r FROM Q_TASK t ) x WHERE x.r = 1 )"));
		QueryProjections p = new QueryProjections();
		p.setProperty(new String[] { "name", "org.name" });
		p.setOrderProperty(new String[] { "name" });
		q.setQueryProjections(p);

		// a service of another entity runs the query for q.getEntityClass(); the task without org stays
		List rows = orgs.findByQuery(q);
		// One row each for B (t3), for the tasks without an org (t4), and for A; for A only the
		// org name is asserted.
		assertEquals(3, rows.size());
		assertArrayEquals(new Object[] { "t3", "B" }, (Object[]) rows.get(0));
		assertArrayEquals(new Object[] { "t4", null }, (Object[]) rows.get(1));
		assertEquals("A", ((Object[]) rows.get(2))[1]);
	}

	/**
	 * A's tasks with amount 2 are t5 and t2, since t1 has amount 1. The string "2" must be
	 * converted to Integer to match, and the empty qo_name adds no filter that would drop them.
	 */
	@Test
	public void requestFiltersConvertToThePropertyTypeAndOrderByOrderProperty() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("qo_org.objId", a.getObjId());
		request.addParameter("qo_amount", "2");
		request.addParameter("qo_name", "");
		request.addParameter("method", "list");
		request.addParameter("startTimeQo", "2024-01-01");

		List<Task> found = tasks.findByQuery(QueryWebUtils.getQuery(request, Task.class));
		assertEquals(Arrays.asList("t2", "t5"), Arrays.asList(found.get(0).getName(), found.get(1).getName()));
		assertEquals(2, found.size());
	}

	/**
	 * Adds its own task, finds its key by name, and removes it; ":present" shows the hook saw the
	 * row before deletion, and get answers null afterwards.
	 */
	@Test
	public void removeRunsTheHookWhileTheEntityStillExistsAndGetAnswersNullAfter() throws Exception {
		task("gone", null, 2, 0);
		QueryObject<Task> q = new QueryObjectBase<Task>();
		q.setEntityClass(Task.class);
		q.getQueryParam().and(new QueryParam("name", "=", "gone"));
		String id = ((Task) tasks.findByQuery(q).get(0)).getObjId();

		tasks.remove(id, Task.class);
		assertEquals(Arrays.asList(id + ":present"), tasks.removing);
		assertNull(tasks.get(id));
	}
}
