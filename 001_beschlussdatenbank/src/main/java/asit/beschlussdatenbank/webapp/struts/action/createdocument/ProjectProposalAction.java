/*
 * Drives the web form that creates a project proposal, a document later produced from a PDF
 * template, by filling the hooks of GeneratedDocumentAction and offering extra dispatch methods
 * that the page calls when a selection changes. prepareSpecific resets the form and session to an
 * empty proposal, and updateSpecific fills the select lists for the chosen organisation and
 * preselects its defaults. updateProjectType, updateProjectStatus and updateKind store the current
 * choice in the session and send the user back to the input page. validateSpecificProperties reads
 * those session entries, so the type- and status-dependent checks run only after a choice was
 * stored there. setSpecificAttributes then turns the form values into a ProjectProposal, resolving
 * each selected id to the text that the document keeps.
 */
package asit.beschlussdatenbank.webapp.struts.action.createdocument;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.ProjectProposal;
import asit.beschlussdatenbank.data.organisation.AbstractOrganisationComponent;
import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.data.organisation.ProjectType;
import asit.beschlussdatenbank.data.organisation.VolumeUnit;
import asit.beschlussdatenbank.data.template.ProjectProposalPdfGenerationTemplate;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * The action for creating a project proposal. The document is generated from a template,
 * so the action inherits from an action using the template.
 * Here this is the GeneratedDocumentAction.
 */
public class ProjectProposalAction extends GeneratedDocumentAction
{
    /**
     * Shared by all instances and used only for debug tracing of the prepare, update, validate and
     * title-check steps.
     */
    private static Logger log = LogManager.getLogger(ProjectProposalAction.class);

    /**
     * mime type for the persistent file
     */
    private static final String MIME_TYPE = "application/pdf";

    /**
     * filename of the generated pdf
     */
    private static final String FILENAME = "Projektantrag.pdf";

    /**
     * {@inheritDoc}
     */
    @Override
    protected Document createDocument()
    {
        // Factory hook that returns a fresh, empty ProjectProposal; setSpecificAttributes casts
        // the document it receives back to ProjectProposal, so that cast depends on this method
        // supplying that type.
        return new ProjectProposal();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void prepareSpecific(HttpServletRequest request, ActionForm form)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException
    {
        // Puts the form and session into the state of a brand-new proposal: proposal fields are
        // nulled, the kind starts as project, the stored type and status choices are dropped,
        // every select list is replaced by an empty one until an organisation is chosen, and both
        // dates start at today.
        log.debug("prepare specific attributes...");
        DynaValidatorForm theForm = (DynaValidatorForm) form;

        // clear entries
        PropertyUtils.setSimpleProperty(theForm, "projectTitle", null);
        PropertyUtils.setSimpleProperty(theForm, "volumeAmount", null);
        PropertyUtils.setSimpleProperty(theForm, "projectDescription", null);
        PropertyUtils.setSimpleProperty(theForm, "responsiblePerson", null);
        PropertyUtils.setSimpleProperty(theForm, "additionalInfo", null);
        PropertyUtils.setSimpleProperty(theForm, "statusJustification", null);
        PropertyUtils.setSimpleProperty(theForm, "timeFrame", null);
        // The kind is written to the form and to the same session key that updateKind writes, so
        // both start out agreeing on project.
        PropertyUtils.setSimpleProperty(theForm, "projectKind", "project");
        request.getSession().setAttribute("projectProposal:selectedProjectKind", "project");
        PropertyUtils.setSimpleProperty(theForm, "businessArea", null);
        PropertyUtils.setSimpleProperty(theForm, "projectType", null);
        PropertyUtils.setSimpleProperty(theForm, "additionalInfo", null);
        PropertyUtils.setSimpleProperty(theForm, "volumeUnit", null);
        PropertyUtils.setSimpleProperty(theForm, "responsiblePersonId", null);
        PropertyUtils.setSimpleProperty(theForm, "projectStatus", null);
        PropertyUtils.setSimpleProperty(theForm, "timeFrame", null);
        PropertyUtils.setSimpleProperty(theForm, "statusJustification", null);
        // tmpId holds the id of the chosen template, which setSpecificAttributes later resolves
        // with DataAccess.getTemplateById.
        PropertyUtils.setSimpleProperty(theForm, "tmpId", null);

        // With these entries gone, validateSpecificProperties skips the additional-info and
        // status-justification checks until updateProjectType, updateProjectStatus or the
        // default-type preselection in updateSpecific stores a choice again.
        request.getSession().removeAttribute("projectProposal:selectedProjectType");
        request.getSession().removeAttribute("projectProposal:selectedProjectStatus");
        
        // we need empty values for all these props for display
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates", WebAppUtil
                .createListFromCollection(new HashSet<ProjectProposalPdfGenerationTemplate>()));
        // These are the same session keys that updateSpecific fills per organisation, so
        // overwriting them here keeps an earlier organisation's lists from being offered for a new
        // proposal.
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:businessAreas",
                WebAppUtil.createListFromCollection(new HashSet<BusinessArea>()));
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectTypes",
                WebAppUtil.createListFromCollection(new HashSet<ProjectType>()));
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:responsiblePersons",
                WebAppUtil.createListFromCollection(new HashSet<Employee>()));
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:volumeUnits",
                WebAppUtil.createListFromCollection(new HashSet<VolumeUnit>()));
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectStatuses",
                WebAppUtil.createListFromCollection(new HashSet<ProjectStatus>()));
        
        // dates for select boxes
        prepareDayList(request);
        // The day, month and year option lists come from the inherited helpers; the start and end
        // fields below hold values in those lists' format.
        prepareMonthList(request);
        prepareYearList(request);
        
        // fill dates with current date
        Date today = new Date();
        // Start and end both default to today; Calendar.MONTH is 0-based, so 1 is added, e.g. a
        // date in March gives MONTH 2 and the stored string "3".
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(today);
        PropertyUtils.setSimpleProperty(theForm, "projectStartDay", String
                .valueOf(cal.get(GregorianCalendar.DAY_OF_MONTH)));
        PropertyUtils.setSimpleProperty(theForm, "projectStartMonth", String
                .valueOf(cal.get(GregorianCalendar.MONTH) + 1));
        PropertyUtils.setSimpleProperty(theForm, "projectStartYear", String
                .valueOf(cal.get(GregorianCalendar.YEAR)));
        // The end date starts equal to the start date, so an untouched project passes the
        // end-not-before-start check in validateSpecificProperties.
        PropertyUtils.setSimpleProperty(theForm, "projectEndDay", String
                .valueOf(cal.get(GregorianCalendar.DAY_OF_MONTH)));
        PropertyUtils.setSimpleProperty(theForm, "projectEndMonth", String
                .valueOf(cal.get(GregorianCalendar.MONTH) + 1));
        PropertyUtils.setSimpleProperty(theForm, "projectEndYear", String
                .valueOf(cal.get(GregorianCalendar.YEAR)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setSpecificAttributes(Document doc, ActionForm form)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, DatabaseAdministrationException
    {
        // Copies the submitted form into the proposal: plain text fields are taken as they are,
        // while the selected ids are resolved through DataAccess and only their names or formatted
        // text are stored, not the objects themselves.
        DynaValidatorForm theForm = (DynaValidatorForm) form;

        // Safe only because createDocument supplies a ProjectProposal for this action.
        ProjectProposal proposal = (ProjectProposal) doc;

        // load properties from  form
        Long tmpId = (Long) PropertyUtils.getSimpleProperty(theForm, "tmpId");
        // projectKind decides below whether an end date (project) or a free time frame (activity)
        // is stored.
        String projectKind = (String)PropertyUtils.getSimpleProperty(theForm, "projectKind");
        String projectTitle = (String)PropertyUtils.getSimpleProperty(theForm, "projectTitle");
        Long projectStatusId = (Long)PropertyUtils.getSimpleProperty(theForm, "projectStatus");
        Long projectTypeId = (Long)PropertyUtils.getSimpleProperty(theForm, "projectType");
        String projectTypeAdditionalInfo = (String)PropertyUtils.getSimpleProperty(theForm, "additionalInfo");
        String projectDescription = (String)PropertyUtils.getSimpleProperty(theForm, "projectDescription");
        Long businessAreaId = (Long)PropertyUtils.getSimpleProperty(theForm, "businessArea");
        String responsiblePerson = (String) PropertyUtils.getSimpleProperty(theForm,
        "responsiblePerson");
        String volumeAmount = (String) PropertyUtils.getSimpleProperty(theForm,
        "volumeAmount");
        
        // The volume unit arrives as a Long id, the same type validateSpecificProperties requires
        // before accepting the volume.
        Long volumeUnitId = (Long) PropertyUtils.getSimpleProperty(theForm, "volumeUnit");

        // The date parts are strings from the day, month and year lists and are turned into a Date
        // with Integer.parseInt further down.
        String startDay = (String)PropertyUtils.getSimpleProperty(theForm, "projectStartDay");
        String startMonth = (String)PropertyUtils.getSimpleProperty(theForm, "projectStartMonth");
        String startYear = (String)PropertyUtils.getSimpleProperty(theForm, "projectStartYear");
        String endDay = (String)PropertyUtils.getSimpleProperty(theForm, "projectEndDay");
        String endMonth = (String)PropertyUtils.getSimpleProperty(theForm, "projectEndMonth");
        String endYear = (String)PropertyUtils.getSimpleProperty(theForm, "projectEndYear");
        String timeFrame = (String)PropertyUtils.getSimpleProperty(theForm, "timeFrame");
        
        
        // now load the business area, the project type, the status and the volume unit
        BusinessArea area = DataAccess.getBusinessAreaById(businessAreaId);
        // The four results are dereferenced below without a null check, so each id must name an
        // existing record when this runs.
        ProjectType type = DataAccess.getProjectTypeById(projectTypeId);
        ProjectStatus status = DataAccess.getProjectStatusById(projectStatusId);
        VolumeUnit unit = DataAccess.getVolumeUnitById(volumeUnitId);
        
        // set all this props on the project proposal data
     
        proposal.setTitle(projectTitle);
        // The template is attached by id, and the document is later generated from it.
        proposal.setTemplate(DataAccess.getTemplateById(tmpId));
        // The business area is stored as its formatted name, and the status, type and unit below
        // as their names, so the proposal keeps text rather than references.
        proposal.setBusinessArea(area.formatBusinessAreaName());
        proposal.setProjectDescription(projectDescription);
        proposal.setProjectStatus(status.getName());
        // The justification is taken from the form only for a non-default status; for the default
        // status whatever the form holds is ignored, mirroring validation, which asks for a
        // justification only in the non-default case.
        if (!status.getIsDefault())
        {
            proposal.setStatusJustification((String)PropertyUtils.getSimpleProperty(theForm, "statusJustification"));
        }
        // The same title goes into both the document title above and the proposal's project title.
        proposal.setProjectTitle(projectTitle);
        proposal.setProjectType(type.getName());
        proposal.setProjectTypeAdditionalInfo(projectTypeAdditionalInfo);
        // The type's description of its additional info is stored next to the user's answer, so
        // the proposal carries both the question and the answer.
        proposal.setProjectTypeAdditionalInfoDescription(type.getAdditionalInfoDescription());
        proposal.setResponsiblePerson(responsiblePerson);
        proposal.setVolumeAmount(volumeAmount);
        proposal.setVolumeUnit(unit.getName());
        // A new GregorianCalendar starts at the current instant and set(year, month, day) changes
        // only the date fields, so the time of day stays the current clock time; the month is made
        // 0-based again, e.g. "3" becomes 2 for March.
        GregorianCalendar calStart = new GregorianCalendar();
        calStart.set(Integer.parseInt(startYear), Integer.parseInt(startMonth)-1, Integer.parseInt(startDay));
        Date start = calStart.getTime();
        proposal.setProjectStart(start);
        proposal.setProjectKind(projectKind);
        // Kind is matched case-insensitively: "project" stores an end date and "activity" stores
        // the time frame; any other value stores neither.
        if (projectKind.equalsIgnoreCase("project"))
        {
            // Built the same way as the start, with the month reduced by one to fit the 0-based
            // calendar field.
            GregorianCalendar calEnd = new GregorianCalendar();
            calEnd.set(Integer.parseInt(endYear), Integer.parseInt(endMonth)-1, Integer.parseInt(endDay));
            Date end = calEnd.getTime();
            proposal.setProjectEnd(end);
        }
        if (projectKind.equalsIgnoreCase("activity"))
        {
            proposal.setTimeFrame(timeFrame);
        }
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateSpecific(HttpServletRequest request, ActionForm form)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, DatabaseAdministrationException
    {
        // Called after an organisation is chosen; it refills every select list for that
        // organisation and preselects the organisation's defaults, or empties the lists again when
        // no organisation is chosen.
        log.debug("Update Specific Attributes...");
        DynaValidatorForm theForm = (DynaValidatorForm) form;

        // A missing orgId is treated as 0, which leads to the empty-list branch; the organisation
        // loaded here is used only in the positive branch.
        Long orgId = (PropertyUtils.getSimpleProperty(theForm, "orgId") == null? new Long(0) : (Long)PropertyUtils.getSimpleProperty(theForm, "orgId"));
        Organisation org = DataAccess.getOrganisationById(orgId);
        if (orgId > 0)
        {
            // All four component sets belong to the organisation, and each set both fills a select
            // list and is searched for its default entry.
            Set<BusinessArea> areas = DataAccess.getBusinessAreasOfOrganisation(orgId);
            Set<ProjectType> types = DataAccess.getProjectTypesOfOrganisation(orgId);
            Set<ProjectStatus> statuses = DataAccess.getProjectStatusesOfOrganisation(orgId);
            Set<VolumeUnit> units = DataAccess.getVolumeUnitsOfOrganisation(orgId);
            
            // Only templates of the ProjectProposalPdfGenerationTemplate kind are offered, so
            // other template kinds of the organisation stay out of the list.
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates", WebAppUtil
                .createListFromCollection(DataAccess.getTemplatesOfOrganisation(orgId,
                        ProjectProposalPdfGenerationTemplate.class)));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:businessAreas", WebAppUtil.createListFromCollection(areas));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectTypes", WebAppUtil.createListFromCollection(types));
            // The responsible-person list is built from the organisation's members, and
            // updateResponsiblePerson later turns the chosen member id into a name.
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:responsiblePersons", WebAppUtil.createListFromCollection(org.getMembers()));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:volumeUnits", WebAppUtil.createListFromCollection(units));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectStatuses", WebAppUtil.createListFromCollection(statuses));
            
            // retrieve the defaults for the components and set them as selected
            Long defaultArea = getDefaultComponent(areas);
            // getDefaultComponent returns -1 when nothing is marked default, so a value above 0
            // means a default exists; otherwise the form keeps its current value.
            if (defaultArea > 0)
            {
                PropertyUtils.setSimpleProperty(theForm, "businessArea", defaultArea);
            }
            Long defaultType = getDefaultComponent(types);
            if (defaultType > 0)
            {
                PropertyUtils.setSimpleProperty(theForm, "projectType", defaultType);
                // The default type is also stored in the session, so the additional-info check in
                // validation applies without a call to updateProjectType; the default status below
                // is set only in the form, so the justification check waits for
                // updateProjectStatus.
                request.getSession().setAttribute("projectProposal:selectedProjectType", DataAccess.getProjectTypeById(defaultType));
            }
            Long defaultStatus = getDefaultComponent(statuses);
            if (defaultStatus > 0)
            {
                PropertyUtils.setSimpleProperty(theForm, "projectStatus", defaultStatus);
            }
            Long defaultUnit = getDefaultComponent(units);
            if (defaultUnit > 0)
            {
                PropertyUtils.setSimpleProperty(theForm, "volumeUnit", defaultUnit);
            }
        }
        else
        {
            // For an orgId of 0 or below every list is reset to empty, the same state that
            // prepareSpecific leaves behind.
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates", WebAppUtil
                .createListFromCollection(new HashSet<ProjectProposalPdfGenerationTemplate>()));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:businessAreas", WebAppUtil.createListFromCollection(new HashSet<BusinessArea>()));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectTypes", WebAppUtil.createListFromCollection(new HashSet<ProjectType>()));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:responsiblePersons", WebAppUtil.createListFromCollection(new HashSet<Employee>()));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:volumeUnits", WebAppUtil.createListFromCollection(new HashSet<VolumeUnit>()));
            request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectStatuses", WebAppUtil.createListFromCollection(new HashSet<ProjectStatus>()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void validateSpecificProperties(DynaValidatorForm form,
            ActionMessages messages, HttpServletRequest request)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, DatabaseAdministrationException
    {
    	// Runs every check and adds one ActionMessage per failure without stopping early, so
    	// several messages can end up under the same property, e.g. two under projectEndDay for an
    	// invalid end date.
    	log.debug("checking title...");
    	// check if something with this project title already exists
    	String projectTitle = (String)PropertyUtils.getSimpleProperty(form, "projectTitle");
    	log.debug("checking title: "+projectTitle);
    	// A null or empty title skips the lookup; any existing document with this title makes the
    	// new one fail.
    	if (projectTitle != null && !projectTitle.equalsIgnoreCase(""))
    	{
            if ((DataAccess.getDocumentsByTitle(projectTitle).size()) > 0)
            {
            	// The debug output repeats the title query only to log how many documents matched.
            	log.debug("number of found docs with this title: "+DataAccess.getDocumentsByTitle(projectTitle).size());
            	messages.add("projectTitle", new ActionMessage(
                "errors.createdocument.title"));
            }
    	}

    	// check the properties required by the selected project type and status
    	ProjectType type = (ProjectType) request.getSession().getAttribute("projectProposal:selectedProjectType");
        
        // The type comes from the session, where updateProjectType and the preselected default type
        // put it. Without either, this check is skipped. A null getNeedsAdditionalInfo counts as
        // false.
        if (type != null && type.getNeedsAdditionalInfo() != null && type.getNeedsAdditionalInfo())
        {
        	// Required only when the stored type asks for additional info; the error message gets
        	// the type's own description of that info as its argument.
        	String additionalInfo = (String)PropertyUtils.getSimpleProperty(form, "additionalInfo");
        	if (additionalInfo == null || additionalInfo.equalsIgnoreCase(""))
        	{
        		messages.add("additionalInfo", new ActionMessage(
                "errors.createdocument.projectproposal.additionalInfo", type.getAdditionalInfoDescription()));
        	}
        }
        
        ProjectStatus status = (ProjectStatus) request.getSession().getAttribute("projectProposal:selectedProjectStatus");
        // A non-default status needs a justification that is not empty and at most 255 characters,
        // e.g. 300 characters triggers only the size message and an empty field only the missing
        // message.
        if (status != null && !status.getIsDefault())
        {
            String statusJustification = (String)PropertyUtils.getSimpleProperty(form, "statusJustification");
            if (statusJustification == null || statusJustification.equalsIgnoreCase(""))
            {
                messages.add("statusJustification", new ActionMessage("errors.createdocument.projectproposal.statusJustification"));
            }
            if (statusJustification != null && statusJustification.length() > 255)
            {
                messages.add("statusJustification", new ActionMessage("errors.createdocument.projectproposal.statusJustificationSize"));
            }
        }
        
        // The kind decides whether the end date below is checked at all.
        String projectKind = (String)PropertyUtils.getSimpleProperty(form, "projectKind");

        // Each part must be a decimal number string; Integer.parseInt throws NumberFormatException
        // for anything else, before any date message is added.
        String startDay = (String)PropertyUtils.getSimpleProperty(form, "projectStartDay");
        String startMonth = (String)PropertyUtils.getSimpleProperty(form, "projectStartMonth");
        String startYear = (String)PropertyUtils.getSimpleProperty(form, "projectStartYear");
        String endDay = (String)PropertyUtils.getSimpleProperty(form, "projectEndDay");
        String endMonth = (String)PropertyUtils.getSimpleProperty(form, "projectEndMonth");
        String endYear = (String)PropertyUtils.getSimpleProperty(form, "projectEndYear");
        
        
        // check dates
        if (!WebAppUtil.checkDate(Integer.parseInt(startYear), Integer.parseInt(startMonth), Integer.parseInt(startDay)))
        {
            // checkDate receives the 1-based month exactly as the form holds it, whereas the
            // calendars below subtract 1.
            messages.add("projectStartDay", new ActionMessage("errors.createdocument.projectproposal.invaliddate"));
        }
        // Only the project kind has an end date; for an activity both end checks are skipped.
        if (projectKind.equalsIgnoreCase("project"))
        {
            if (!WebAppUtil.checkDate(Integer.parseInt(endYear), Integer.parseInt(endMonth), Integer.parseInt(endDay)))
            {
                messages.add("projectEndDay", new ActionMessage("errors.createdocument.projectproposal.invaliddate"));
            }
            // check that the end date is not before the start date
            GregorianCalendar calStart = new GregorianCalendar();
            // Both calendars carry the current time of day, and calStart is created first, so
            // equal dates compare as start before end and pass; e.g. start day 10 and end day 9 of
            // the same month gives compareTo > 0 and an error.
            calStart.set(Integer.parseInt(startYear), Integer.parseInt(startMonth)-1, Integer.parseInt(startDay));
            
            GregorianCalendar calEnd = new GregorianCalendar();
            calEnd.set(Integer.parseInt(endYear), Integer.parseInt(endMonth)-1, Integer.parseInt(endDay));
            
            if (calStart.compareTo(calEnd) > 0)
            {
                messages.add("projectEndDay", new ActionMessage("errors.createdocument.projectproposal.invaliddate"));
            }
        }
        
        // check volume stuff
        Object volumeAmount = PropertyUtils.getSimpleProperty(form, "volumeAmount");
        // The amount must be a String and the unit a Long id; a null or other type is reported as
        // an invalid volume under volumeAmount.
        Object volumeUnit = PropertyUtils.getSimpleProperty(form, "volumeUnit");
        
        if (volumeAmount == null || volumeUnit == null || !(volumeAmount instanceof String) || !(volumeUnit instanceof Long))
        {
            messages.add("volumeAmount", new ActionMessage("errors.createdocument.projectproposal.invalidvolume"));
        } else
        {
            String amount = (String) volumeAmount;
            Long unit = (Long) volumeUnit;
            // An empty amount or a unit id of 0 or below fails; the amount text itself is not
            // checked to be numeric, so any non-empty text passes.
            if (amount.equalsIgnoreCase("") || unit <= 0)
            {
                messages.add("volumeAmount", new ActionMessage("errors.createdocument.projectproposal.invalidvolume"));
            }
        }
    }
    
    /**
     * if the responsible person has changed, set the full name of the selected employee
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return the input forward
     * @throws DatabaseAdministrationException
     * @throws DataException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public ActionForward updateResponsiblePerson(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException, DataException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException
    {
        // Dispatch method for a change of the responsible-person list: it copies the chosen
        // employee's full name into the free-text field, which is what setSpecificAttributes
        // stores, and then redisplays the input page.
        DynaValidatorForm theForm = (DynaValidatorForm) form;
        Long empId = (Long)PropertyUtils.getSimpleProperty(theForm, "responsiblePersonId");
        // An id of 0 or below leaves the typed name unchanged, so the user can still enter a
        // person who is not in the list.
        if (empId > 0)
        {
            Employee emp = DataAccess.getUserById(empId);
            PropertyUtils.setSimpleProperty(theForm, "responsiblePerson", emp.formatFullName());
        }
        return mapping.getInputForward();
    }
    
    /**
     * if project type has changed
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return the input forward
     * @throws DatabaseAdministrationException
     * @throws DataException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public ActionForward updateProjectType(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException, DataException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException
    {
        // Dispatch method for a change of project type: it keeps the chosen type object in the
        // session, where validateSpecificProperties reads it to decide on the additional-info
        // check.
        DynaValidatorForm theForm = (DynaValidatorForm) form;
        Long projectTypeId = (Long)PropertyUtils.getSimpleProperty(theForm, "projectType");
        // An id of 0 or below removes the stored type, which turns that check off.
        if (projectTypeId > 0)
        {
            ProjectType type = DataAccess.getProjectTypeById(projectTypeId);
            request.getSession().setAttribute("projectProposal:selectedProjectType", type);
        } else
        {
            request.getSession().removeAttribute("projectProposal:selectedProjectType");
        }
        return mapping.getInputForward();
    }
    
    
    /**
     * if project status has changed
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return the input forward
     * @throws DatabaseAdministrationException
     * @throws DataException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public ActionForward updateProjectStatus(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException, DataException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException
    {
        // Dispatch method for a change of status: it keeps the chosen status in the session, which
        // is the only place validateSpecificProperties looks for it when deciding whether a
        // justification is required.
        DynaValidatorForm theForm = (DynaValidatorForm) form;
        Long projectStatusId = (Long)PropertyUtils.getSimpleProperty(theForm, "projectStatus");
        if (projectStatusId > 0)
        {
            ProjectStatus status = DataAccess.getProjectStatusById(projectStatusId);
            request.getSession().setAttribute("projectProposal:selectedProjectStatus", status);
        } else
        {
            // With no stored status the justification check is skipped.
            request.getSession().removeAttribute("projectProposal:selectedProjectStatus");
        }
        return mapping.getInputForward();
    }
    
    /**
     * if the project kind (project or activity) has changed
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return the input forward
     * @throws DatabaseAdministrationException
     * @throws DataException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public ActionForward updateKind(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException, DataException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException
    {
        // Mirrors the form's kind into the session as it is, with no check of its value, and
        // redisplays the input page.
        DynaValidatorForm theForm = (DynaValidatorForm) form;
        request.getSession().setAttribute("projectProposal:selectedProjectKind", PropertyUtils.getSimpleProperty(theForm, "projectKind"));
        return mapping.getInputForward();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPersistentFileMimeType()
    {
        // The stored file of this action is always typed as PDF, matching the PDF template it is
        // generated from.
        return MIME_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPersistentFileName()
    {
        // Every proposal's stored file gets this same fixed name.
        return FILENAME;
    }
    
    /**
     * retrieve the id of the default component
     * @param list the list of depending parts
     * @return the id of the default component, or -1 if there is none
     */
    private Long getDefaultComponent(Set<? extends AbstractOrganisationComponent> list) 
    {
        // Returns the id of the first component marked default in the set's iteration order; with
        // several defaults the result depends on that order, and an empty set or one with no
        // default yields -1.
        Iterator<? extends AbstractOrganisationComponent> it = list.iterator();
        while (it.hasNext())
        {
            AbstractOrganisationComponent comp = it.next();
            if (comp.getIsDefault())
            {
                return comp.getId();
            }
        }
        return new Long(-1);
    }

    
}
