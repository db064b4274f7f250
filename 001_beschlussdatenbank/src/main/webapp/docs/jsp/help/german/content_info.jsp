<%-- Help topic "Über diese Web-Applikation" (HelpAction), included by help.jsp --%>
<%@ page pageEncoding="UTF-8" %>
<p>Die Beschluss Datenbank ist eine Web-Applikation, mit der Organisationen ihre Beschlüsse und
Projektanträge erstellen, elektronisch unterzeichnen lassen und aufbewahren.</p>
<p>Die Anmeldung erfolgt mit der Bürgerkarte über MOA-ID, die Signaturen werden mit PDF-AS erstellt
und geprüft. Benachrichtigungen werden per E-Mail versandt.</p>
<p>Bei Fragen zu Ihrem Benutzerkonto oder zu Ihren Berechtigungen wenden Sie sich bitte an den
Administrator Ihrer Organisation.</p>
