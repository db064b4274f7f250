<?xml version="1.0" encoding="UTF-8"?>
<!-- Free text document: the document XML (rd:FreeTextDocument) to XSL-FO. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format" xmlns:rd="http://www.a-sit.at/beschlussdatenbank/20080401"
    xmlns:pd="http://reference.e-government.gv.at/namespace/persondata/20020228#">
  <xsl:template match="/rd:FreeTextDocument">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="11pt">
          <fo:block><fo:external-graphic src="url('REPLACE_WITH_HEADING_LOGO_URL')"/></fo:block>
          <fo:block font-size="9pt" space-after="12pt">
            <xsl:value-of select="rd:Organisation/rd:OrganisationName"/>
            <xsl:if test="rd:ProjectNumber"> - Projektnummer <xsl:value-of select="rd:ProjectNumber"/></xsl:if>
            - <xsl:value-of select="substring(rd:CreationDate, 1, 10)"/>
          </fo:block>
          <fo:block font-size="16pt" font-weight="bold" space-after="12pt"><xsl:value-of select="rd:Heading"/></fo:block>
          <fo:block linefeed-treatment="preserve" white-space-collapse="false" white-space-treatment="preserve">
            <xsl:value-of select="translate(rd:Text, '&#13;', '')"/>
          </fo:block>
          <fo:block space-before="24pt" font-size="9pt">
            <xsl:value-of select="rd:Employee/pd:PhysicalPerson/pd:Name/pd:GivenName"/>
            <xsl:text> </xsl:text>
            <xsl:value-of select="rd:Employee/pd:PhysicalPerson/pd:Name/pd:FamilyName"/>
          </fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
